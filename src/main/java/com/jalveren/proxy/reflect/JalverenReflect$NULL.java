package com.jalveren.proxy.reflect;

/**
 * 空反射类
 */
class JalverenReflect$NULL {
        /**
         * This class stands for the type of a null argument. The private constructor keeps it from
         * being instantiated elsewhere.
         */
        private JalverenReflect$NULL() {
        }
        }
