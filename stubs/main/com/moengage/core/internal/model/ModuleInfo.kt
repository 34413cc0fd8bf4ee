// Stand-in for MoEngage's module name and version.
package com.moengage.core.internal.model

data class ModuleInfo(val name: String, val version: String)
