/*
 * The public fields carry the table's own key names, so the JSON route table can be parsed
 * straight into them.
 */
package com.torvivo.router.model;

/**
 * One entry of the route table: the module path it serves ("/home/home") and its activity class.
 */
public class RouteClassInfo {
    public String url;
    public String aclass;
}
