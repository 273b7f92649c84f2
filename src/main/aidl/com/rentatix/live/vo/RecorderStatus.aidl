package com.rentatix.live.vo;

parcelable RecorderStatus;
