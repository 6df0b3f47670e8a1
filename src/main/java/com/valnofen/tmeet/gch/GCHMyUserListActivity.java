/*
 * Member list screen that requests type "my" under its own title; the initializer runs before
 * onCreate reads these fields.
 */
package com.valnofen.tmeet.gch;

/**
 * 我担保的会员
 */
public class GCHMyUserListActivity extends GCHUserListActivity {
	{
		type = "my";
		title = "我担保的会员";
	}
}
