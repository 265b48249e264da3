/*
 * Empty abstract Service base that LocationService and OrderTraceService both extend; it adds no
 * members.
 */
package com.daldarix.driver.service;

import android.app.Service;

public abstract class BaseService extends Service {
}
