package com.quavazo.mynews360.logic;

//////////////////////////////////////////////////////////////////////////////////
//
// The limits of a horizontal swipe (a fling): its least speed, the least and the
// most that it moves across, and the most that it may move up or down
//
//////////////////////////////////////////////////////////////////////////////////
public class SwipeSettings {
	public final int MinVelocity;
	public final int MinXDistance;
	public final int MaxXDistance;
	public final int MaxYDistance;

	public SwipeSettings(int minVelocity, int minXDistance, int maxXDistance, int maxYDistance) {
		MinVelocity = minVelocity;
		MinXDistance = minXDistance;
		MaxXDistance = maxXDistance;
		MaxYDistance = maxYDistance;
	}
}
