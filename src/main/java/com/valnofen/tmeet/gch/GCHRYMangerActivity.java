/*
 * Member list screen that requests type "ry" under its own title; the initializer runs before
 * onCreate reads these fields.
 */
package com.valnofen.tmeet.gch;

/**
 * 荣誉顾问
 */
public class GCHRYMangerActivity extends GCHUserListActivity {
	{
		type = "ry";
		title = "荣誉顾问";
	}
}
