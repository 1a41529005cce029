/*
 * Writes a string to a file in a given directory off the main thread and reports the written path
 * back on the main thread. The work runs inside an RxJava Observable subscribed on the io
 * scheduler and observed on the Android main thread, so the listener callback can touch UI.
 */
package com.fennorio.adoddle.utilities

import com.fennorio.adoddle.helper.FileHelper

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.HashMap

class FileWriteUtils {

    companion object {

        @JvmStatic
        fun WriteIntoFile(
            content: String,
            path: String,
            filename: String,
            map: HashMap<String, Any>?,
            mOperationListener: IFileOperationListener
        ) {

            val observable = Observable.create<String> { emitter ->
                try {
                    // The directory is deleted if present and then recreated with mkdirs; the file
                    // is written only when the directory exists afterwards, otherwise nothing is
                    // emitted and the listener is never called.
                    val file = File(path)
                    if (file.exists()) {
                        file.delete()
                    }
                    var success = file.exists()
                    if (!success) {
                        success = file.mkdirs()
                    }
                    if (success) {
                        val pathToWriteFile: String = file.absolutePath + File.separator + filename
                        FileHelper.writeIntoFileBlocking(content, File(pathToWriteFile))
                        emitter.onNext(pathToWriteFile)
                    }
                } catch (e: Exception) {
                    emitter.onError(e)
                }
            }

            val observer = object : Observer<String> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(pathToWriteFile: String) {
                    // The caller's map is handed back unchanged, so it can carry context through
                    // to the callback.
                    mOperationListener.onFileWriteComplete(pathToWriteFile, map)
                }

                override fun onComplete() {

                }

                override fun onError(error: Throwable) {

                }
            }

            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
        }
    }

    interface IFileOperationListener {
        fun onFileWriteComplete(path: String, map: HashMap<String, Any>?)
    }


}
