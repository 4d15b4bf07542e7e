/*
 * Mutable holder for a response's code, msg and WXPayData payload.
 */
package com.my.peiyinapp.bl.bizinterface.model

data class WXPayRsp(var code: String?, var data: WXPayData?, var msg: String?)
