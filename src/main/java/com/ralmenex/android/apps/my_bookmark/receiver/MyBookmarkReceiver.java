/*
 * Broadcast receiver that forwards each intent to a fresh BootReceiver and then to a fresh
 * ReminderReceiver, passing the same context and intent to both.
 */
package com.ralmenex.android.apps.my_bookmark.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import common.LicenseAware;

import receiver.BootReceiver;
import receiver.ReminderReceiver;

public class MyBookmarkReceiver extends BroadcastReceiver implements LicenseAware {

  @Override
  public void onReceive(Context context, Intent intent) {
    new BootReceiver().onReceive(context, intent);
    new ReminderReceiver().onReceive(context, intent);
  }
}
