// Stand-in for the XListView library (me.maxwin.view), which no registry serves: told when XListView loads more.
package me.maxwin.view;

public interface IXListViewLoadMore {
	void onLoadMore();
}
