/*
 * Declares an empty class with no fields or methods.
 */
package es.quametor.remotecontrol.utils;

public class GeneralMethods {
}
