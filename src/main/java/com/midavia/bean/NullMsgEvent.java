/*
 * Empty class with no fields or methods, usable only as a type.
 */
package com.midavia.bean;

public class NullMsgEvent {

}
