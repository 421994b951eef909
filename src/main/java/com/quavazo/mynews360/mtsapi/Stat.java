/*
 * A serializable stat identified by its Id, held in the list of a StatCategoryMin.
 */
package com.quavazo.mynews360.mtsapi;

import java.io.Serializable;

public class Stat implements Serializable
{
	public long Id;
}
