// Stand-in for the iFlytek speech SDK's internal parameter class com.iflytek.b.b, written for this project: only the type that com.iflytek.msc.f.a passes on.
package com.iflytek.b;

public class b {
}
