/*
 * Single callback that receives a request's result: a body, a Response or a Throwable.
 */
package com.garrenix.falconi.Interfaces;

public interface ResponseInterface {
    public void response(Object obj);
}
