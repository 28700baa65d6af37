/*
 * Computes double arithmetic on two operands, each call also storing its result for getResult to
 * read later.
 */
package com.epam.rd.november2017;

public class CalcCore implements AbleToCalculate {
    /**
     * Holds 0.0 until the first operation runs.
     */
    private double result;

    public double getResult() {
        return result;
    }

    public double addition(double a, double b) {
        return result = a + b;
    }
    public double substraction(double a, double b) {
        return result = a - b;
    }
    public double multiplication(double a, double b) {
        return result = a * b;
    }
    public double division(double a, double b) {
        return result = a / b;
    }
}
