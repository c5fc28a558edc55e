// Stand-in for Facebook's SDK init under its short name: hands on to FacebookSdk.
package com.facebook;

public class i extends FacebookSdk {
}
