// Stand-in for Facebook Audience Network's Ad under its short name: hands on to Ad.
package com.facebook.ads;

public abstract class b_2 extends Ad {
}
