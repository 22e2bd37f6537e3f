/*
 * Empty interface with no methods, used as the parameter type of SmileInterface.setSmileInterface.
 */
package com.dalrotia.goddess.chat.inteface;

public interface SmileFragmentInterface {
}
