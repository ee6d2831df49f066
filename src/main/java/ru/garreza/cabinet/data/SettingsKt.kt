/*
 * Adds a Preferences DataStore to every Context, stored under the name cabinet_settings.
 */
@file:JvmName("SettingsKt")

package ru.garreza.cabinet.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The top-level delegate gives one shared instance; opening a second DataStore on the same name
 * fails.
 */
val Context.store: DataStore<Preferences> by preferencesDataStore(name = "cabinet_settings")
