@REM package remote.namingServer.template;
@REM Template. The compiler copies this script for a domain whose name begins with RMI.
@REM It starts the RMI registry on this machine, then ServerMain, which binds ServerImp in it.
@REM Usage: register_start_main.bat MAIN_CLASS [CLASS_PATH] [PORT]
@REM   MAIN_CLASS  fully qualified ServerMain, e.g. mypackage.remote.namingServer.template.ServerMain
@REM   CLASS_PATH  where the compiled classes are (default: the current directory)
@REM   PORT        registry port (default: 1099)
@echo off
setlocal
set MAIN=%~1
if "%MAIN%"=="" (
  echo Usage: %~nx0 MAIN_CLASS [CLASS_PATH] [PORT]
  exit /b 1
)
set CP=%~2
if "%CP%"=="" set CP=.
set PORT=%~3
if "%PORT%"=="" set PORT=1099

@REM The registry must load ServerInter, so it gets the same class path.
set CLASSPATH=%CP%
start "rmiregistry" rmiregistry %PORT%
@REM Give the registry a moment to start listening.
timeout /t 2 /nobreak >nul

java -cp "%CP%" -Djava.rmi.server.hostname=localhost %MAIN% %PORT%
endlocal
