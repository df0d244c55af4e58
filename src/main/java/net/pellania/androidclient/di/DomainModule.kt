/*
 * Provides a DownloadHelper per domain component. It uses the scheduler from Schedulers.def(), a
 * FileRepositoryRemote for that component's base URL and the Broadcaster from the app graph.
 */
package net.pellania.androidclient.di

import dagger.Module
import dagger.Provides
import net.pellania.androidclient.common.schedulers.Schedulers
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.DownloadHelper
import net.pellania.androidclient.repository.files.FileRepositoryRemote

@Module
class DomainModule {

    @Provides
    @DomainScope
    fun provideDownloadHelper(@BaseUrl baseUrl: String, broadcaster: Broadcaster): DownloadHelper {
        return DownloadHelper(Schedulers.def(), FileRepositoryRemote(baseUrl), broadcaster)
    }
}
