package com.dornemex.emp.net;

/**
 * EMP 服务器上应用的应答报文。
 */
public abstract class EMPResponse extends Response {
}
