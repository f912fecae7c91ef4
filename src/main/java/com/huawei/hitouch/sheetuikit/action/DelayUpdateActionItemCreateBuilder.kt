/*
 * Builder whose show-able state update can run as a pending deferred job.
 */
package com.huawei.hitouch.sheetuikit.action

import kotlinx.coroutines.Deferred

interface DelayUpdateActionItemCreateBuilder : ActionItemCreateBuilder {
    var updateShowAbleStateJob: Deferred<Unit>?
}
