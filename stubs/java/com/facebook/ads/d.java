// Stand-in for Facebook Audience Network's AdError under its short name: hands on to AdError.
package com.facebook.ads;

public class d extends AdError {
}
