/*
 * Corner radius transformation; a new builder starts with a radius of 0.
 */
package com.huawei.base.imageconfig.params

class RadiusTransformation(val radius: Int) : Transformation()
