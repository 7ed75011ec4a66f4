// A stand-in for the Facebook SDK's RequestBatch (not the real SDK): executeAsync runs the
// requests and the callbacks at once on the calling thread.
package com.facebook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RequestBatch
{
	private List<Request> mRequests;
	private ArrayList<Callback> mCallbacks = new ArrayList<Callback>();

	public interface Callback
	{
		public void onBatchCompleted(RequestBatch batch);
	}

	public RequestBatch(Request... requests)
	{
		mRequests = Arrays.asList(requests);
	}

	public void addCallback(Callback callback)
	{
		mCallbacks.add(callback);
	}

	public void executeAsync()
	{
		for (Request request : mRequests)
		{
			request.Execute();
		}
		for (Callback callback : mCallbacks)
		{
			callback.onBatchCompleted(this);
		}
	}
}
