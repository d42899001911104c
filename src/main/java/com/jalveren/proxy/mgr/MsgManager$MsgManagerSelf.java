package com.jalveren.proxy.mgr;
