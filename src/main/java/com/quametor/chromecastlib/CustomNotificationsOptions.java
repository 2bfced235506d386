/*
 * Declares a public class with no fields or methods.
 */
package com.quametor.chromecastlib;

public class CustomNotificationsOptions {
}
