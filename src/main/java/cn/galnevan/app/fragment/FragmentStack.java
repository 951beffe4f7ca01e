package cn.galnevan.app.fragment;

import android.net.Uri;
import android.support.v4.app.Fragment;

import com.lotuseed.android.Lotuseed;

import java.util.Iterator;
import java.util.Stack;
import java.util.UUID;

import org.apache.cordova.LOG;

/**
 * Holds the open pages as nodes keyed by URL path. The bottom node is the root page, and
 * popFragment never removes it.
 */
public class FragmentStack
{
	public static final String TAG="FragmentStack";
	private Stack<Node> stack;
	
	public FragmentStack()
	{
		stack = new Stack<Node>();
	}
	
	/**
	 * push page fragment to stack top,return the page fragment tag
	 */
	public String pushFragment(String url,Fragment fragment)
	{
		// Each push gets a fresh random UUID tag. Pushing the same URL twice makes two nodes with
		// the same path but different tags.
		Node node = new Node(url,fragment);
		stack.push(node);
		// Marks the start of a page view for analytics. The matching end is recorded only when the
		// node is popped, so the root page's view never ends here.
		Lotuseed.onPageViewBegin(node.path);
		return node.tag;
	}
	
	
	/**
	 * pop every page fragment except the first one
	 */
	public void clear()
	{
		int size=stack.size();
		if(size >1)
		{
			// The size is read once before the loop. With 4 pages this pops 3 and leaves the root.
			for(int i=0;i<size-1;i++)
				popFragment();
		}
	}
	
	/**
	 * get stack top page fragment
	 */
	public Fragment peekFragment()
	{
		return !stack.isEmpty() && stack.peek()!=null ? stack.peek().fragment:null;
	}
	
	/**
	 * get stack top page tag
	 */
	public String peekTag()
	{
		return !stack.isEmpty() && stack.peek()!=null ? stack.peek().tag:null;
	}
	
	/**
	 * pop stack top page fragment,will not pop stack first page fragment
	 */
	public boolean popFragment()
	{
		boolean flag = true;
		if(stack.size() >1)
		{
			Node node=stack.pop();
			Lotuseed.onPageViewEnd(node.path);
		}
		else 
		{
			flag=false;
			if(stack.size()==1)
				LOG.d(TAG,"pop failure,stack must have top fragment");
			else if(stack.size() == 0)
				LOG.d(TAG,"pop failure,stack is empty");
		}
		return flag;
	}
	
	/**
	 * pop to specify url page,the page must in the stack.
	 * contain=true also pops that page itself, unless it is the first page of the stack.
	 */
	public boolean popFragment(String url,boolean contain)
	{
		boolean flag = false;
		Uri uri=Uri.parse(url);
		Node node=findNodeByPath(uri.getPath());
		if(node == null)
		{
			flag=false;
			LOG.d(TAG,"pop failure,page [%s] not exist in stack",uri.getPath());
		}
		else
		{
			int index = stack.indexOf(node);
			// Worked example: 4 pages, target found at index 1. That gives 3 pops with contain, or
			// 2 without, leaving the target on top. At index 0 one pop is always dropped, so the
			// root stays.
			int size =size()-index;
			if(!contain || index==0)
				size--;
			if(size<=0)
			{
				flag=false;
				LOG.d(TAG,"pop failure,page [%s] is on top",uri.getPath());
			}
			for(int i=0;i< size; i++)
			{
				if(!popFragment())
					break;
			}
			flag=size>0;
		}
	
		return flag;
	}
	
	/**
	 * Matches on path only, so query and fragment parts are ignored. Search runs from the bottom,
	 * so duplicate paths resolve to the lowest node.
	 */
	private Node findNodeByPath(String path)
	{
		Node node = null;
		Iterator<Node> it = stack.iterator();
		while(it.hasNext())
		{
			node = it.next();
			if(node.path.equals(path))
			{
				return node;
			}
		}
		return null;
	}
	
	/**
	 * get url point page fragment tag in the stack
	 */
	public String getFragmentTag(String url)
	{
		String ret = null;
		Uri uri=Uri.parse(url);
		Node node=findNodeByPath(uri.getPath());
		if(node != null)
		{
			ret = node.tag;
		}
		return ret;
	}
	
	/**
	 * get stack size
	 */
	public int size()
	{
		return stack.size();
	}
	
	public class Node
	{
		String path;
		String url;
		String tag;
		Fragment fragment;
		
		public Node(String url,Fragment fragment)
		{
			Uri uri=Uri.parse(url);
			this.path=uri.getPath();
			this.tag=UUID.randomUUID().toString();
			this.url=url;
			this.fragment=fragment;
		}
	}
}
