// Stand-in for MoEngage's log settings: the highest log level printed, and a flag kept as given.
package com.moengage.core.config

class LogConfig(val level: Int, val isEnabledForReleaseBuild: Boolean)
