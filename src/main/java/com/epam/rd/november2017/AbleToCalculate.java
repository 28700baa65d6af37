/*
 * Declares the four binary arithmetic operations a calculator core must supply.
 */
package com.epam.rd.november2017;

public interface AbleToCalculate {
    double addition(double a, double b);
    double substraction(double a, double b);
    double multiplication(double a, double b);
    double division(double a, double b);

}
