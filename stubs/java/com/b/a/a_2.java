// Stand-in for the crash-reporting kit (Crashlytics) handed to b.a.a.a.c.
package com.b.a;

public class a_2 {
}
