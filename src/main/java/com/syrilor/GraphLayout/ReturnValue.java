/*
 * Wraps one int field, lvalue, in a mutable object.
 */
package com.syrilor.GraphLayout;

class ReturnValue
{
  int lvalue;
}
