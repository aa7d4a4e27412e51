/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.selvino.igentuan.model;

public class CouponInfo {
}
