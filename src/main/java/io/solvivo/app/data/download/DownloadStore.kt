package io.solvivo.app.data.download

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

// Tracked downloads, persisted in a preferences DataStore.
private val Context.downloadsDataStore: DataStore<Preferences> by preferencesDataStore(name = "solvivo_downloads")
