package di

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Listed by ApplicationComponent. HiltComponents takes no binding and no instance from it.
 */
@Module
@InstallIn(SingletonComponent::class)
class SingletonModule
