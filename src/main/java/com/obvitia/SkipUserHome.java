package com.obvitia;

/**
 * Home of a user who skipped sign-up: the same screen as HomeActivity.
 */
public class SkipUserHome extends HomeActivity {
}
