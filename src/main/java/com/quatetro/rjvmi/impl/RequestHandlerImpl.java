package com.quatetro.rjvmi.impl;

import com.quatetro.rjvmi.IRequestHandler;
import com.quatetro.rjvmi.RJVMI;
import com.quatetro.rjvmi.RJVMIServerException;
import com.quatetro.rjvmi.RJVMIServerInvalidRequestException;
import com.quatetro.rjvmi.RJVMIServerInvocationException;
import com.quatetro.rjvmi.Request;
import com.quatetro.rjvmi.Response;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RequestHandlerImpl implements IRequestHandler
	{
	public Response handleRequest(Request request)
		throws RJVMIServerException, RJVMIServerInvocationException
		{
		// fetches method to invoke
		Method method = getMethodFromRequest(request);
		if (null == method)
			throw new RJVMIServerInvocationException("Method " + request.getHandlerClass().getName() + "." + request.getMethodName() + " not found");

		// processes the request
		Response response = new Response();
		Object result = null;
		try
			{
			// calls the handler's method
			if (request.isStaticCall())
				{
				result = method.invoke(null, request.getParams());
				response.setObject(result);
				}
			else
				{
				Object target = request.getHandlerClass().newInstance();
				result = method.invoke(target, request.getParams());
				response.setObject(result);
				}
			}
		catch (InstantiationException e)
			{
			RJVMI.getServerLogger().error("9999", e);
			throw new RJVMIServerInvocationException(e);
			}
		catch (IllegalAccessException e)
			{
			RJVMI.getServerLogger().error("9999", e);
			throw new RJVMIServerInvocationException(e);
			}
		catch (IllegalArgumentException e)
			{
			RJVMI.getServerLogger().error("9999", e);
			throw new RJVMIServerInvocationException(e);
			}
		catch (InvocationTargetException e)
			{
			RJVMI.getServerLogger().error("9999", e);
			Throwable throwable = e.getTargetException();
			throw new RJVMIServerInvocationException(throwable);
			}
		// done
		return response;
		}

	protected Method getMethodFromRequest(Request request)
		{
		// fetches methods from handler class
		Method[] methods = request.getHandlerClass().getMethods();
		if (null == methods)
			return null;

		// searches for the method whose parameters take the arguments, else the first one with that
		// name and parameter count, to which invoke may still widen a primitive argument
		Method found = null;
		for (int i = 0; i < methods.length; i++)
			{
			// checks the method name
			if (methods[i].getName().equals(request.getMethodName()))
				{
				// checks the number of parameters
				int requestParamCount = ((request.getParams() != null) ? request.getParams().length : 0);
				int methodParamCount = ((methods[i].getParameterTypes() != null) ? methods[i].getParameterTypes().length : 0);
				if (requestParamCount == methodParamCount)
					{
					// checks that each parameter type takes its argument, a primitive one its wrapper
					boolean accepts = true;
					for (int j = 0; j < requestParamCount; j++)
						{
						Class<?> type = methods[i].getParameterTypes()[j];
						Object param = request.getParams()[j];
						accepts &= (null == param) ? !type.isPrimitive() : MethodType.methodType(type).wrap().returnType().isInstance(param);
						}
					if (accepts)
						return methods[i];
					if (null == found)
						found = methods[i];
					}
				}
			}
		// null if none has that name and parameter count
		return found;
		}

	public boolean checkRequest(Request request) throws RJVMIServerInvalidRequestException
		{
		if (null == request.getHandlerClass())
			throw new RJVMIServerInvalidRequestException();
		if ((null == request.getMethodName()) || "".equals(request.getMethodName()))
			throw new RJVMIServerInvalidRequestException();
		return false;
		}
	}
