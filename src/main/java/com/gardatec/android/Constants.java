/*
 * Declares an empty final class with no members.
 */
package com.gardatec.android;

public final class Constants {
}
