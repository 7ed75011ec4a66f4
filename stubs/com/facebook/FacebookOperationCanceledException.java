// A stand-in for the Facebook SDK's FacebookOperationCanceledException (not the real SDK).
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException
{
}
