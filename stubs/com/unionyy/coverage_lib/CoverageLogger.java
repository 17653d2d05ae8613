/*
 * Stand-in for the coverage probe that the class initialisers call: it records each point it is
 * given, in the order given.
 */
package com.unionyy.coverage_lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CoverageLogger {
    private static final List<String> sPoints = new CopyOnWriteArrayList<>();

    public static void Log(String point) {
        sPoints.add(point);
    }
}
