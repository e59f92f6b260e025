/*
 * Stores int messages with an attached object in a fixed circular array, and a one-permit
 * semaphore serializes changes to it. Both insert methods write at rear and, when the ring is
 * full, overwrite the oldest entry. IvGetMsgQueueNode reads from head and IvGetMsgQueueNodeBIFO
 * reads from the newest end. The WithoutDel variants copy that same entry without moving an index.
 * Callers pass in a node to be filled and get back 0 or -1.
 */
package com.application.leddisplay;

import java.util.concurrent.Semaphore;

/**
 * Ring buffer of 256 slots. head is the oldest entry and rear the next free slot. head equal to
 * rear means empty, so at most 255 entries are held, and every get then returns -1.
 */
public class MsgQueue 
{	   
	public final int MSG_QUEUE_MAX_NODES = 256;
	private MsgQueueNode_t [] node = new MsgQueueNode_t[MSG_QUEUE_MAX_NODES];  
	private final Semaphore msgMutex;
	
	private int head,rear;
	
	MsgQueue() 
	{ 		
		// Slots are allocated once, so later calls only overwrite their fields.
		for(int i=0; i<MSG_QUEUE_MAX_NODES; i++)
		{
			node[i]=new MsgQueueNode_t();
		}		
		head=0;
		rear=0;
		msgMutex = new Semaphore(1);
	}
	
	int IvClrMsgQueueNode()
	{		
		// Uninterruptible, so clearing cannot fail; the old slot contents stay in the array but
		// become unreachable.
		msgMutex.acquireUninterruptibly();
		head=0;
		rear=0;
		msgMutex.release();
		return 0;
	}
	
	int IvInsertMsgQueueNode(int msg,Object wParam)
	{		
		try 
		{
			msgMutex.acquire();
			
			int r_rear=rear++;
			
			if(rear>=MSG_QUEUE_MAX_NODES)
				rear=0;
			
			// Full ring: head moves on and the oldest entry is lost. With head 0 and rear 255, the
			// write lands in slot 255, rear wraps to 0 and head becomes 1.
			if(rear==head)
			{
				head++;
				if(head>=MSG_QUEUE_MAX_NODES)			
					head=0;
			}		
			
			node[r_rear].wParam=wParam;
			node[r_rear].msg=msg;
			
			msgMutex.release();
		} 
		catch (InterruptedException e) 
		{						
			e.printStackTrace();
			return -1;
		}
		
		return 0;
	}
	
	/**
	 * Returns -1 when the queue holds nothing, or when interrupted while waiting for the semaphore.
	 */
	int IvGetMsgQueueNode(MsgQueueNode_t node)
	{		
		try 
		{
			msgMutex.acquire();
			
			if(head==rear)
			{
				msgMutex.release();
				return -1;
			}
			
			int ret_head=head;		
			
			head++;
			
			if(head>=MSG_QUEUE_MAX_NODES)
				head=0;
		
			node.msg=this.node[ret_head].msg;
			node.wParam=this.node[ret_head].wParam;
			
			// Drops the array's reference to the object that was taken.
			this.node[ret_head].wParam=null;
			
			msgMutex.release();
		} 
		catch (InterruptedException e) 
		{		
			e.printStackTrace();
			return -1;
		}
		
		return 0;
	}
	
	/**
	 * Copies the head entry but moves nothing, so the next get returns the same entry again.
	 */
	int IvGetMsgQueueNodeWithoutDel(MsgQueueNode_t node)
	{
		try 
		{
			msgMutex.acquire();
			
			if(head==rear)
			{
				msgMutex.release();
				return -1;
			}
			
			int ret_head=head;
		
			node.msg=this.node[ret_head].msg;
			node.wParam=this.node[ret_head].wParam;
			
			msgMutex.release();
		} 
		catch (InterruptedException e) 
		{			
			e.printStackTrace();
			return -1;
		}
		
		return 0;
	}
	
	int IvGetMsgQueueNum()
	{
		int num;
		
		// A negative difference means rear has wrapped; head 250 and rear 3 give -247 + 256 = 9.
		num=rear-head;
		
		if(num<0)
			num+=MSG_QUEUE_MAX_NODES;
		
		return num;
	}

	/**
	 * Writes exactly as IvInsertMsgQueueNode does; only the reading end differs.
	 */
	int IvInsertMsgQueueNodeBIFO(int msg,Object param)
	{		
		try 
		{
			msgMutex.acquire();
			
			int r_rear=rear++;
			
			if(rear>=MSG_QUEUE_MAX_NODES)
				rear=0;
			
			if(rear==head)
			{
				head++;
				if(head>=MSG_QUEUE_MAX_NODES)			
					head=0;
			}	
				
			node[r_rear].wParam=param;
			node[r_rear].msg=msg;
			
			msgMutex.release();
		} 
		catch (InterruptedException e) 
		{					
			e.printStackTrace();
			return -1;
		}	
		
		return 0;
	}
	
	/**
	 * Takes the newest entry, the slot just before rear, so this end works last-in first-out. rear
	 * 0 wraps to slot 255. Returns -1 when the queue holds nothing.
	 */
	int IvGetMsgQueueNodeBIFO(MsgQueueNode_t node)
	{		
		try 
		{
			msgMutex.acquire();
			
			if(head==rear)
			{
				msgMutex.release();
				return -1;
			}
			
			int ret_head=rear;
			
			// Both indices end on the newest entry's slot, which becomes the next free slot; rear
			// 0 wraps both of them to 255.
			rear--;
			
			if(rear < 0)
				rear=MSG_QUEUE_MAX_NODES-1;
			
			ret_head--;
			
			if(ret_head<0)
				ret_head=MSG_QUEUE_MAX_NODES-1;
			
			node.msg=this.node[ret_head].msg;
			node.wParam=this.node[ret_head].wParam;
			
			this.node[ret_head].wParam=null;
			
			msgMutex.release();
		} 
		catch (InterruptedException e) 
		{		
			e.printStackTrace();
			return -1;
		}
		
		return 0;
	}
	
	int IvGetMsgQueueNodeBIFOWithoutDel(MsgQueueNode_t node)
	{
		try 
		{
			msgMutex.acquire();
			
			if(head==rear)
			{
				msgMutex.release();
				return -1;
			}
			
			int ret_head=rear;
			
			ret_head--;
			
			if(ret_head<0)
				ret_head=MSG_QUEUE_MAX_NODES-1;
			
			node.msg=this.node[ret_head].msg;
			node.wParam=this.node[ret_head].wParam;
			
			msgMutex.release();
		} 
		catch (InterruptedException e) 
		{			
			e.printStackTrace();
			return -1;
		}		
		return 0;
	}
}
