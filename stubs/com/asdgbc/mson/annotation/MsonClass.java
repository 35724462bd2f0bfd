// Stand-in for the marker annotation of the Mson code generator (not served by any registry):
// it marks a class that MsonUtil reads by hand.
package com.asdgbc.mson.annotation;

public @interface MsonClass {
}
