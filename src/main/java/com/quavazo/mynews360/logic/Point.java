package com.quavazo.mynews360.logic;

/**
 *	base class for all point objects
 */
public abstract class Point<T extends Number>
{
	protected T _x;
	protected T _y;

	public Point(T x, T y)
	{
		this._x = x;
		this._y = y;
	}

	public Point(Point<T> point)
	{
		this._x = point.getX();
		this._y = point.getY();
	}

	@Override
	public boolean equals(Object o)
	{
		// Any Point subtype matches, but boxed values of different types never match: Integer 1 is
		// not equal to Long 1.
		if(null != o && o instanceof Point)
		{
			Point p = (Point)o;
			// compare coordinate values, not the boxed instances
			return ((this.getX() == null ? p.getX() == null : this.getX().equals(p.getX()))
					&& (this.getY() == null ? p.getY() == null : this.getY().equals(p.getY())));
		}

		return false;
	}

	@Override
	public String toString()
	{
		return this.getX() + ", " + this.getY();
	}

	public final T getX() { return this._x; }
	public final T getY() { return this._y; }

	/**
	 * to be implemented. we don't know about data type
	 */
	public abstract void offset(T xOffset, T yOffset);
	public abstract void invert();
}
