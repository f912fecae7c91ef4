/*
 * Registers a Koin factory that builds a new bar for each fragment passed in.
 */
package app.belnelia

import androidx.fragment.app.Fragment
import org.koin.core.module.Module
import org.koin.dsl.module

val module: Module = module {
    factory { (fragment: Fragment) -> BelneLiaBar(fragment) }
}
