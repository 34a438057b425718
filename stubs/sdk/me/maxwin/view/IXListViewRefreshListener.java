// Stand-in for the XListView library (me.maxwin.view), which no registry serves: told when XListView refreshes.
package me.maxwin.view;

public interface IXListViewRefreshListener {
	void onRefresh();
}
