/*
 * Declares no members, so it behaves exactly as BaseActivity.
 */
package com.ixlavik.intelligenceportal.activity.family.device;

import com.ixlavik.intelligenceportal.BaseActivity;

public class FamilyRemoteInputActivity extends BaseActivity {


}
