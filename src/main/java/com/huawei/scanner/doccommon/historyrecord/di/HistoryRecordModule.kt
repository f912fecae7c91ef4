/*
 * Registers Koin bindings for the history-record feature: view-side objects are built anew on each
 * request from an activity or context passed as a parameter, while storage access goes through one
 * lazily created DAO handed to every reader and writer.
 */
package com.huawei.scanner.doccommon.historyrecord.di

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.huawei.scanner.doccommon.historyrecord.HistoryRecordPresenter
import com.huawei.scanner.doccommon.historyrecord.HistoryRecordViewModel
import com.huawei.scanner.doccommon.historyrecord.database.HistoryRecordDao
import com.huawei.scanner.doccommon.historyrecord.database.HistoryRecordDatabase
import com.huawei.scanner.doccommon.historyrecord.database.HistoryRecordReader
import com.huawei.scanner.doccommon.historyrecord.database.HistoryRecordReaderImpl
import com.huawei.scanner.doccommon.historyrecord.database.HistoryRecordWriter
import com.huawei.scanner.doccommon.historyrecord.database.HistoryRecordWriterImpl
import com.huawei.scanner.doccommon.historyrecord.model.HistoryRecordReport
import com.huawei.scanner.doccommon.historyrecord.view.HistoryRecordAdapter
import com.huawei.scanner.doccommon.historyrecord.view.HistoryRecordView
import com.huawei.scanner.doccommon.historyrecord.presenter.HistoryRecordPresenter as HistoryRecordViewModelImpl
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem
import org.koin.core.module.Module
import org.koin.dsl.module

val historyRecordModule: Module = module {
    // Callers must pass the activity through parametersOf; the binding is keyed by the
    // HistoryRecordPresenter type but yields a HistoryRecordView.
    factory<HistoryRecordPresenter> { (activity: FragmentActivity) -> HistoryRecordView(activity) }
    factory<HistoryRecordViewModel> { (activity: FragmentActivity) -> HistoryRecordViewModelImpl(activity) }
    // Parameters are destructured by position, so callers must supply the presenter first and the
    // view model second.
    factory { (presenter: HistoryRecordPresenter, viewModel: HistoryRecordViewModel) ->
        HistoryRecordAdapter(presenter, viewModel)
    }
    // The DAO is shared; the reader and writer below are built on top of it.
    single<HistoryRecordDao> { HistoryRecordDatabase.getDatabase().historyRecordDao() }
    // get() resolves the single DAO, so each reader built here shares it with the writers.
    factory<HistoryRecordReader> { HistoryRecordReaderImpl(get()) }
    factory<HistoryRecordWriter> { HistoryRecordWriterImpl(get()) }
    factory { HistoryRecordReport() }
    // Each request makes a new column system tied to the given context.
    factory { (context: Context) -> HwColumnSystem(context) }
}
