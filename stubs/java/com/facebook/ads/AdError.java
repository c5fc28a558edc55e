// Stand-in for Facebook Audience Network's AdError: the stand-ins answer only "no fill".
package com.facebook.ads;

/**
 * Empty in this stub; the real AdError carries an error code and message.
 */
public class AdError {
}
