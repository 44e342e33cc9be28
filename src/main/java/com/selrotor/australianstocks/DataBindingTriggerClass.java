package com.selrotor.australianstocks;

/**
 * Empty marker class for data binding.
 */
@SuppressWarnings("unused")
public class DataBindingTriggerClass {
}
