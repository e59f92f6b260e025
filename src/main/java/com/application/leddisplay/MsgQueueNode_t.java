/*
 * Holds one queue entry: an int message code and its object parameter.
 */
package com.application.leddisplay;

class MsgQueueNode_t 
{
	int msg=0;
	Object wParam;
}
