package com.jalveren.proxy.config;
