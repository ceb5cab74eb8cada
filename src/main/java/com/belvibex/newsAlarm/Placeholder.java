/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.belvibex.newsAlarm;

public final class Placeholder {
}
