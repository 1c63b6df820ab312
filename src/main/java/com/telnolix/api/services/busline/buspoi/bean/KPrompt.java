package com.telnolix.api.services.busline.buspoi.bean;

import java.io.Serializable;

/**
 * 检索提示
 */
public class KPrompt implements Serializable {

}
