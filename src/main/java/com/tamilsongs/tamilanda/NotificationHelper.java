package com.tamilsongs.tamilanda;

/**
 * Only declared as a field type by the song list's adapter; none of its members is called.
 */
public class NotificationHelper
{
}
